/*
 * Names each app region with the lowercase identifier string it carries in value.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.common

enum class RegionDefine(val value: String) {
    USA("us_canada"), CA("canada"), EXP("exp"),
    JPN("jpn"),
    ASIAN("asia"), KOREAN("kor"), CHINA("china"),
    AUSTRALIA("oceania"),
    SOUTH_AMERICA("sa"), LATIN_AMERICA("lag")
}
