/*
 * Declares an open, empty Fragment subclass for other fragments to extend.
 */
package com.melvomex.eid.base

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment()
