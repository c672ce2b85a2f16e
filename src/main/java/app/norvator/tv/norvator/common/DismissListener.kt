/*
 * Stateless click listener that dismisses the clicked dialog whatever button fired; a null dialog
 * is ignored.
 */
package app.norvator.tv.norvator.common

import android.content.DialogInterface

object DismissListener : DialogInterface.OnClickListener
{
    override fun onClick( dialog: DialogInterface?, which: Int ) {
        dialog?.dismiss()
    }
}
