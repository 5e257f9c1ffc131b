package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

// 레이아웃 카테고리 정보를 저장하는 엔티티 클래스
@Entity(tableName = "layout_category")
data class LayoutCategoryEntity (
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var categoryID: Int?,          // 카테고리 ID
    var name: String?,          // 카테고리 이름
    var thumbnailUrl: String?,    // 카테고리 썸네일 이미지 URL
    var priority: Int?,           // 카테고리 우선순위
    var version: Int?,            // 카테고리 버전
    var region: String?         // 카테고리 지역 정보
)
