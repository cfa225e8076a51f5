/*
 * Holds the date of one calendar cell and the texts, colours and today flag shown in it, filled
 * through setters or direct field writes.
 */
package com.calvivia.android.otog.info.talk;

/**
 * One cell of the month calendar that CalendarUtil builds.
 */
public class CalendarDayInfo {
	private int year;
	private int month;
	private int day;
	private int dayOfWeek;
	/**
	 * The three text fields start as empty strings, so a cell whose texts are never set reads back
	 * as "" rather than null.
	 */
	private String textDay = "";
	private String textOpt = "";
	private String textActCnt = "";
	/**
	 * Background and text colours of the cell, and whether it is today.
	 */
	public int bColorValue = 0;
	/**
	 * Unlike the other fields these are public and written directly, without setters; both colours
	 * stay 0 until assigned.
	 */
	public int tColorValue = 0;
	public boolean isToday = false;

	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public int getDayOfWeek() {
		return dayOfWeek;
	}
	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}
	public String getTextDay() {
		return textDay;
	}
	public void setTextDay(String textDay) {
		this.textDay = textDay;
	}
	public String getTextOpt() {
		return textOpt;
	}
	public void setTextOpt(String textOpt) {
		this.textOpt = textOpt;
	}
	public String getTextActCnt() {
		return textActCnt;
	}
	public void setTextActCnt(String textActCnt) {
		this.textActCnt = textActCnt;
	}
}
