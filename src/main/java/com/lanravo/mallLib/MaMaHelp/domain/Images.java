package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A picture picked or taken on the device: its file path and its thumbnail.
 */
public class Images implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The file path of the picture. */
	public String _data;
	public String description;
	public Thumbnails thumbnails;

	public String get_data() {
		return _data;
	}

	public void set_data(String _data) {
		this._data = _data;
	}

	public String getDescription() {
		return description;
	}
}
