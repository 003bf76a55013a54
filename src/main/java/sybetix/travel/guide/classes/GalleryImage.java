/*
 * Holds an image's id and server file name and carries both through a Parcel. createFromParcel
 * reads the two strings in the order writeToParcel writes them, so changing either order would
 * swap id and url.
 */
package sybetix.travel.guide.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryImage implements Parcelable {
	public String id;
	public String url;

	public GalleryImage(String id, String url) {
		this.id = id;
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<GalleryImage> CREATOR = new Parcelable.Creator<GalleryImage>() {
		@Override
		public GalleryImage createFromParcel(Parcel in) {
			return new GalleryImage(in.readString(), in.readString());
		}

		@Override
		public GalleryImage[] newArray(int size) {
			return new GalleryImage[size];
		}
	};
}
