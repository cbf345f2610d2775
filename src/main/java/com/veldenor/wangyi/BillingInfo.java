/*
 * Immutable holder for billing values: the constructor sets all eight fields and only getters
 * follow, so an instance never changes after construction.
 */
package com.veldenor.wangyi;

/**
 * 计费实体类
 */
public class BillingInfo {

    private double singlePrice;
    private int orderType;
    private String typeName;
    private String appointName;
    private int time;
    private double startingPrice;
    private double startingTime;
    private double unitPrice;


    /**
     * Parameters are assigned in declaration order; time is an int while startingTime is a double,
     * so an int passed to either double slot compiles without complaint.
     */
    public BillingInfo(double singlePrice, int orderType, String typeName, String appointName, int time, double startingPrice, double startingTime, double unitPrice) {
        this.singlePrice = singlePrice;
        this.orderType = orderType;
        this.typeName = typeName;
        this.appointName = appointName;
        this.time = time;
        this.startingPrice = startingPrice;
        this.startingTime = startingTime;
        this.unitPrice = unitPrice;
    }


    public double getSinglePrice() {
        return singlePrice;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getAppointName() {
        return appointName;
    }

    public int getTime() {
        return time;
    }

    public double getStartingPrice() {
        return startingPrice;
    }

    public double getStartingTime() {
        return startingTime;
    }

    public double getUnitPrice() {
        return unitPrice;
    }
}
