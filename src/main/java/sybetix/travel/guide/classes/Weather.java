/*
 * Plain data holder for one weather reading: date, temperatures, condition code, description.
 */
package sybetix.travel.guide.classes;

public class Weather {
	public String date;
	public String temp;
	public String tempMin;
	public String tempMax;
	public int weatherCode;
	public String weatherDesc;
	
}
