/*
 * Node in a cart group tree: group info, its businesses and nested child groups.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.List;

public class ShoppingGroup implements Serializable {
    private static final long serialVersionUID = 1L;
    public GroupInfos info;
    public List<ShoppingBusiness> list;
    /**
     * Recursive: each child ShoppingGroup can hold its own groups.
     */
    public List<ShoppingGroup> groups;

    public boolean isChecked = true;//默认是选中的状态
    public boolean isCheckedDel = false;//默认是删除的选中状态

}
