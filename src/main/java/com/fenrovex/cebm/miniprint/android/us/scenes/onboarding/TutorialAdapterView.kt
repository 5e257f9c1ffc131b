/*
 * Supplies the onboarding pages to a ViewPager2, building all page fragments once in the
 * constructor. When pageNull is true the list holds one final page chosen by isPVDevice. Otherwise
 * it holds three first-launch pages, with the third chosen by isShow3a. createFragment hands back
 * those prebuilt instances, and updateFragment asks one of them to reload by position.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.onboarding

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class TutorialAdapterView(fragment: Fragment, pageNull: Boolean, isPVDevice:Boolean = false,
                          isShow3a: Boolean = false) :
    FragmentStateAdapter(fragment) {

    private val firstLaunchTutorial = listOf(
       ItemOnboardingPage.PAGE_ONBOARDING_1,
       ItemOnboardingPage.PAGE_ONBOARDING_2_ON,
       if (isShow3a) ItemOnboardingPage.PAGE_ONBOARDING_3_A else ItemOnboardingPage.PAGE_ONBOARDING_3
    )

    private val lastLaunchTutorial = listOf(
        if (isPVDevice) ItemOnboardingPage.PAGE_ONBOARDING_4 else ItemOnboardingPage.PAGE_ONBOARDING_4_OTHER
    )

    private val listFragment = ArrayList<ItemOnboarding>()

    init {
        listFragment.clear()
        if (pageNull) {
            lastLaunchTutorial.forEach {
                listFragment.add(
                    ItemOnboarding.newInstance(
                        it.id,
                        true,
                        isPVDevice
                    )
                )
            }
        } else {
            firstLaunchTutorial.forEach {
                listFragment.add(
                    ItemOnboarding.newInstance(
                        it.id,
                        false, isPVDevice
                    )
                )
            }
        }
    }

    override fun getItemCount(): Int = listFragment.size

    /**
     * The same prebuilt instance is returned for a position, and a position outside 0 until size
     * throws IndexOutOfBoundsException.
     */
    override fun createFragment(position: Int): Fragment {
        return listFragment[position]
    }

    /**
     * Reloads the held instance, so for the three-page setup position 1 reloads the
     * PAGE_ONBOARDING_2_ON fragment.
     */
    fun updateFragment(position:Int){
        listFragment[position].reloadData()
    }
}
