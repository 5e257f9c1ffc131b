/*
 * Pager adapter of five tutorial pages, chosen once at construction from a shared-preference flag.
 * When the flag is set it uses the second-launch set, otherwise the first-launch set, and each
 * page is a new ItemTutorial. Changing the preference later has no effect until a new adapter is
 * built.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.ItemTutorial
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.ItemTutorialPage
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon

class TutorialAdapterView(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager) {

    private val firstLaunchTutorial = listOf(
        ItemTutorialPage.PAGE_TUTORIAL_1,
        ItemTutorialPage.PAGE_TUTORIAL_2,
        ItemTutorialPage.PAGE_TUTORIAL_3,
        ItemTutorialPage.PAGE_TUTORIAL_4,
        ItemTutorialPage.PAGE_TUTORIAL_5,
    )

    private val secondLaunchTutorial = listOf(
        ItemTutorialPage.PAGE_TUTORIAL_6,
        ItemTutorialPage.PAGE_TUTORIAL_7,
        ItemTutorialPage.PAGE_TUTORIAL_8,
        ItemTutorialPage.PAGE_TUTORIAL_9,
        ItemTutorialPage.PAGE_TUTORIAL_10,
    )

    private val listFragment = arrayListOf<ItemTutorial>()

    init {
        listFragment.clear()
        // Read only here, so the page set is fixed for this adapter's lifetime.
        val isShowTutorialSecondLaunch =
            SharedPreferenceCommon.isShowTutorialSecondLaunch(PhotoPrinterApplication.getInstance())

        if (isShowTutorialSecondLaunch) {
            secondLaunchTutorial.forEach {
                listFragment.add(ItemTutorial.newInstance(it.id))
            }
        } else {
            firstLaunchTutorial.forEach {
                listFragment.add(ItemTutorial.newInstance(it.id))
            }
        }
    }

    /**
     * Returns the prebuilt fragment at that index, not a new one.
     */
    override fun getItem(position: Int): Fragment = listFragment[position]

    override fun getCount(): Int = listFragment.size
}
