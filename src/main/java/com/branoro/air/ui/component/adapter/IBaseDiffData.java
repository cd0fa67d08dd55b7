package com.branoro.air.ui.component.adapter;

import android.os.Bundle;

/**
 * 列表数据比较：BaseAdapter 用它判断新旧数据是否为同一项、以及需要局部刷新的内容
 */
public interface IBaseDiffData {

    /**
     * 同一项的标识；返回 null 时不做比较，整表刷新
     */
    String getItemSameId();

    /**
     * 与新数据相比变化的内容；返回 null 表示没有可局部刷新的变化
     */
    Bundle getChangePayload(IBaseDiffData newData);
}
