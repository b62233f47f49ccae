package verticalVideo

import androidx.lifecycle.MutableLiveData

import verticalVideo.nfl.NflLuraVideoPageFragment

/**
 * Differs from VerticalVideoActivity_Impl only by building an NflLuraVideoPageFragment for each
 * page, passing the page, selection LiveData and callback through.
 */
class VerticalVideoActivity_Impl_nfl : VerticalVideoActivity_Impl() {
    override fun createNewVideoPageFragment(
        page: VerticalVideoPageModel,
        selectedPageData: MutableLiveData<Int>,
        openCallback: (String) -> Unit,
    ) = NflLuraVideoPageFragment(page, selectedPageData, openCallback)
}
