package com.dorlarex.muyin.entity;

/**
 * Answer of order/third_payorder for WeChat: the prepaid order's parameters.
 */
public class WXPayEntity {

	private WXentity result;

	public WXentity getResult() {
		return result;
	}

	public void setResult(WXentity result) {
		this.result = result;
	}
}
