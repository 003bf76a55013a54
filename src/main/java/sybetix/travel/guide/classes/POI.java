/*
 * Plain holder of one POI's fields, all public and unchecked; the coordinates and rating are
 * floats.
 */
package sybetix.travel.guide.classes;

public class POI {
	public String id;
	public String name;
	public String shortDescription;
	public String description;
	public int type;
	public float latitude;
	public float longitude;
	public float rating;
	public int gallery_id;
	public String address;
	public String phone;
	public String website;
	public String email;
	public String image;
}
