/*
 * Serializable record of one job card's service and invoice details, stored in private String
 * fields behind getters and setters. No field has a default, so each getter returns null until its
 * setter has been called. Each accessor touches only its own field with no validation, so values
 * are stored exactly as passed and can be set in any order.
 */
package com.velmera.swaraj.cdms.objects;

import java.io.Serializable;

public class JobCardHistoryModel implements Serializable {

    /**
     * Every field is a String, including hours, dates and the amount, so callers must parse them
     * before comparing or summing.
     */
    private String JobType;

    private String ServiceType;

    private String ServiceSubType;

    private String JobcardNo;

    private String ServiceDate;

    private String ServiceHours;

    private String InvoiceNo;

    private String InvoiceDate;

    private String InvoiceAmount;

    /**
     * JobcardId is held separately from JobcardNo, and both are text.
     */
    private String JobcardId;


    public String getJobType() {
        return JobType;
    }

    /**
     * The parameter names are lower camel case while the fields start with a capital letter, so
     * the assignment reaches the field with or without this.
     */
    public void setJobType(String jobType) {
        this.JobType = jobType;
    }

    public String getServiceType() {
        return ServiceType;
    }

    public void setServiceType(String serviceType) {
        this.ServiceType = serviceType;
    }

    public String getServiceSubType() {
        return ServiceSubType;
    }

    public void setServiceSubType(String serviceSubType) {
        this.ServiceSubType = serviceSubType;
    }

    public String getJobcardNo() {
        return JobcardNo;
    }

    public void setJobcardNo(String jobcardNo) {
        this.JobcardNo = jobcardNo;
    }

    public String getServiceDate() {
        return ServiceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.ServiceDate = serviceDate;
    }

    public String getServiceHours() {
        return ServiceHours;
    }

    public void setServiceHours(String serviceHours) {
        this.ServiceHours = serviceHours;
    }

    public String getInvoiceNo() {
        return InvoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.InvoiceNo = invoiceNo;
    }

    public String getInvoiceDate() {
        return InvoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.InvoiceDate = invoiceDate;
    }

    public String getInvoiceAmount() {
        return InvoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.InvoiceAmount = invoiceAmount;
    }

    public String getJobcardId() {
        return JobcardId;
    }

    public void setJobcardId(String jobcardId) {
        this.JobcardId = jobcardId;
    }
}
