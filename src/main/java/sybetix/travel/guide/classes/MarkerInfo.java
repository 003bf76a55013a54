/*
 * Plain holder of a map marker's POI id, type and thumbnail address.
 */
package sybetix.travel.guide.classes;

public class MarkerInfo {
	public int id;
	public int type;
	public String thumbUrl;
}
