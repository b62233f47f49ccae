/*
 * Maps a story and an optional category-id list to the matching category's name, external id and
 * placement title, or to null.
 */
@file:JvmName("CategoryResolver")

package com.torsano.category

import com.torsano.domain.entities.CurrentCategory
import com.torsano.domain.entities.stories.Story

fun Story.resolveCurrentCategory(categoryIds: List<String>?): CurrentCategory? {
    // Only the first id counts: for ["b","a"] only "b" is looked up.
    val categoryId = categoryIds?.firstOrNull()
    return categories.firstOrNull { it.externalId == categoryId }?.let { category ->
        CurrentCategory(category.name, category.externalId, category.placement?.title)
    }
}
