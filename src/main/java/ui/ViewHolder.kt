/*
 * Wraps a single Android View so it serves as a ViewContainer.
 */
package ui

import android.view.View

class ViewHolder(val view: View) : ViewContainer
