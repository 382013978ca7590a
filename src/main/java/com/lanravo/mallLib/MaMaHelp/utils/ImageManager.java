/*
 * Queries MediaStore for each image's path and folder name, newest added first, and groups them
 * into Bucket objects. The LinkedHashMap keeps folders in the order of their newest image, and
 * each folder's list stays newest first. A null cursor yields an empty list.
 */
package com.lanravo.mallLib.MaMaHelp.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lanravo.mallLib.MaMaHelp.domain.Images;
import com.lanravo.mallLib.MaMaHelp.domain.Thumbnails;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The device's pictures grouped by folder (bucket), newest first.
 */
public class ImageManager {

	public static class Bucket {
		public String name;
		public ArrayList<Images> images = new ArrayList<Images>();
	}

	public static List<Bucket> bucketList;

	public static List<Bucket> loadAllBucketList(Context context) {
		LinkedHashMap<String, Bucket> buckets = new LinkedHashMap<String, Bucket>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null,
				null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 1 is the folder name and column 0 the path, in projection order; images
				// with no folder name share one bucket named null.
				String name = cursor.getString(1);
				Bucket bucket = buckets.get(name);
				if (bucket == null) {
					bucket = new Bucket();
					bucket.name = name;
					buckets.put(name, bucket);
				}
				Images image = new Images();
				image._data = cursor.getString(0);
				image.description = name;
				// Each Images gets an empty Thumbnails object rather than null.
				image.thumbnails = new Thumbnails();
				bucket.images.add(image);
			}
			cursor.close();
		}
		return new ArrayList<Bucket>(buckets.values());
	}
}
