/*
 * Declares an empty open base class with no members of its own.
 */
package com.fenrovex.cebm.miniprint.android.us.controllers

open class BaseController{
}
