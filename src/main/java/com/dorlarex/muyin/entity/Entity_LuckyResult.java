/*
 * Carries the outcome of one draw as a status code, a prize name and an available draw count.
 */
package com.dorlarex.muyin.entity;

public class Entity_LuckyResult {

    /**
     * An unset object reads 0 here, which matches none of the listed codes.
     */
    private int status_id;        //抽奖状态    -2 开奖已结束 -3 领奖已结束 -4 红包全抢光了 1 可以领奖 2 奖品已经领取 3 未中奖

    private String prize_name;  //奖品名称

    /**
     * An int, so it starts at 0 when never set.
     */
    private int total_price;    //可抽奖次数

    public String getPrize_name() {
        return prize_name;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public int getStatus_id() {
        return status_id;
    }

    public void setStatus_id(int status_id) {
        this.status_id = status_id;
    }

    public int getTotal_price() {
        return total_price;
    }

    public void setTotal_price(int total_price) {
        this.total_price = total_price;
    }

}
