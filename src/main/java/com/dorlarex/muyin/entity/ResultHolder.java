package com.dorlarex.muyin.entity;

/**
 * A server answer whose payload is its "result" field, of the type a subclass fixes (gson fills
 * it from the subclass's type argument).
 */
public class ResultHolder<T> {

	private T result;

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}
}
