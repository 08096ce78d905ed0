/*
 * Holds one house record: ids and names of its unit, building, project and organ, plus a role
 * index. It also builds a display address from some of those fields.
 */
package com.zalrezo.proprietor.bean

data class House(
        val houseid:String,
        val doornumber:String,
        val unitId:String, //单元id
        val unitName:String,  //单元名称
        val buildingId:String, //楼号id
        val buildingName:String,//楼号
        val orgId:String, //项目id
        val orgName:String, //项目名称
        val branchId:String, //项目
        val branchName:String, //项目名称
        val organId:String, //所属organId
        val organName:String, //所属organName
        val role:Int,   //role 下标
        val rolename:String,//rolename
        val remark:String,
        var isDefault:Boolean=false){

    val houseName:String
        get() {

        // Joins four fields with fixed suffixes: orgName "Park", buildingName "3", unitName "2"
        // and doornumber "101" give "Park3号楼2单元101室".
        return "$orgName$buildingName" +"号楼" +"$unitName"+"单元"+"$doornumber"+"室"
        }
}
