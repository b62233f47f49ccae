/*
 * Groups Reward children under a titled header so it can serve as a Parent for the expandable
 * recycler view library, which reads the child list and the initial expansion state from it.
 */
package com.belravel.loyalty.model.rewards

import com.bignerdranch.expandablerecyclerview.model.Parent

class HeaderRewardItem(_id: String?, _title: String, _list: List<Reward>): Parent<Reward> {

    private var headerID: String? = null
    var headerTitle: String
    private var childItemList: List<Reward>
    private var mIsInitiallyExpanded = false

    init {
        this.headerID = _id
        this.headerTitle = _title
        this.childItemList = _list
    }

    /**
     * Only this constructor can make the header start expanded; the primary constructor leaves it
     * collapsed.
     */
    constructor(_id: String, _title: String, _list: List<Reward>, _initiallyExpanded: Boolean) : this(_id, _title, _list) {
        mIsInitiallyExpanded = _initiallyExpanded
    }

    override fun getChildList(): List<Reward> {
        return childItemList
    }

    override fun isInitiallyExpanded(): Boolean {
        return mIsInitiallyExpanded
    }
}
