/*
 * Plain data holder with public fields and no logic; SaveDataBase stores and reads every field but
 * slept, and YHApplication keeps the current one.
 */
package com.solmeLia.lib.classes;

/**
 * One day's record of the pedometer: date, steps, calories, distance, active and sleep minutes.
 */
public class PedoMeter {
	public int year;
	public int month;
	public int day;
	public int steps;
	public int fuel;
	public int calories;
	public int distance;
	public int sleepTime;
	public int goodSleepTime;
	public int activityTtime;
	public int dailyGoal;
	public int[] slept;
}
