/*
 * Wraps a community org, its ancestor org list and a house, and derives from them a display name
 * and two department ids.
 */
package com.zalrezo.proprietor.bean

data class DefaultCommunity(
    val blockOrg: Community?,
    val blockAncestorOrgList: List<AncestorOrg>?,
    val property: House?
)
{
    val houseName:String
        get() {
            // Throws if blockOrg or property is null; after the first property!! check, property
            // is smart-cast for the later fields.
            return "${blockOrg!!.orgName }${property!!.buildingName}号楼${property.unitName}单元${property.doornumber}室"
        }

    val branchId:String
        get() {
            // A null list, an empty list and a list with no match all give an empty string.
            blockAncestorOrgList?:return ""
            if (blockAncestorOrgList.isEmpty())return ""
            // Returns the bladeDeptId of the first ancestor with orgType 2 and ignores any later
            // match.
            for (ancestorOrg in blockAncestorOrgList)
            {
                if (ancestorOrg.orgType==2)
                {
                    return ancestorOrg.bladeDeptId
                }
            }
            return ""
        }

    val organId:String
        get(){
            blockAncestorOrgList?:return ""
            if (blockAncestorOrgList.isEmpty())return ""
            for (ancestorOrg in blockAncestorOrgList)
            {
                // Uses the same scan as branchId but matches orgType 4.
                if (ancestorOrg.orgType==4)
                {
                    return ancestorOrg.bladeDeptId
                }
            }
            return ""
        }
}
