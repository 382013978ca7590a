/*
 * Serializable record of an upgrade notice: remark text, version string, url, version id and an
 * integer force flag.
 */
package com.lanravo.mallLib.MaMaHelp.manager.entity;

import java.io.Serializable;

/**
 * 升级信息
 */
public class UpgradeInfo implements Serializable
{

    private static final long serialVersionUID = 1L;

    public String remark;

    public String version;

    public String url;

    public String version_id;

    public int is_force;

}
