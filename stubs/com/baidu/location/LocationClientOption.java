// Stand-in for the Baidu location SDK's LocationClientOption: how a LocationClient should locate.
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void disableCache(boolean disable) {
	}
}
