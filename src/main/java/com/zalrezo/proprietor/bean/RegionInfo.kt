package com.zalrezo.proprietor.bean

/**
 * Every field is non-null, even the town and village ones, so an entry at a higher level still
 * carries Strings for them.
 */
data class RegionInfo (
    val code: String, //编号
    val parentCode: String, //上级编号
    val ancestors: String, //所有祖先节点id
    val name: String, //名称
    val provinceCode: String, //省代码
    val provinceName: String, //省
    val cityCode: String, //市代码
    val cityName: String, //市
    val districtCode: String, //区县
    val districtName: String,
    val townCode: String, //乡镇
    val townName: String,
    val villageCode: String, //村
    val villageName: String,
    val level: Int, //级别
    val sort: Int, //排列顺序
    val remark: String //备注
)
