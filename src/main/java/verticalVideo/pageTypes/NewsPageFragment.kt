package verticalVideo.pageTypes

import androidx.lifecycle.MutableLiveData

import verticalVideo.VerticalVideoPageModel

/**
 * A NEWS slide: the article's picture behind the title and description that every page shows; swiping up
 * opens the article (the page's SwipeUrl, else the media item's URL).
 */
class NewsPageFragment(page: VerticalVideoPageModel, pageIndex: MutableLiveData<Int>, openUrl: (String) -> Unit) :
    ImagePageFragment(page, pageIndex, openUrl)
