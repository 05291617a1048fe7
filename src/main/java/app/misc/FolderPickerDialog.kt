package app.misc

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import free.all.video.downloader.videoder.playtube.videotube.v9.R

/**
 * A one-field text dialog, filled with selectedFolderName, that shows itself when built. OK hands
 * the text to onSubmit and onFolderSelected; callers override the one they need.
 */
abstract class FolderPickerDialog(context: Context, selectedFolderName: String?) :
        DialogInterface.OnDismissListener {

    val input = EditText(context).apply { setText(selectedFolderName) }

    val dialog: AlertDialog = AlertDialog.Builder(context)
            .setView(input)
            .setPositiveButton(R.string.ok) { _, _ ->
                val text = input.text.toString()
                onSubmit(text)
                onFolderSelected(text)
            }
            .setNegativeButton(R.string.cancel, null)
            .setOnDismissListener(this)
            .show()

    open fun onSubmit(inputText: String?) {}

    open fun onFolderSelected(folderName: String) {}

    override fun onDismiss(dialog: DialogInterface) {}
}
