/*
 * Shows a dialog with a title, an HTML message whose links can be tapped, and one button for each
 * action. onCreateView inflates the layout and keeps the inflater and the three child views, and
 * onViewCreated then fills them from the constructor values. onResume stretches the window to full
 * width. Each button click goes through onActionClicked, which dismisses the dialog and then runs
 * the action's handler.
 */
package com.lanmezo.pratik.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import com.lanmezo.pratik.R
import me.saket.bettermovementmethod.BetterLinkMovementMethod

/**
 * Title, message and actions arrive through the constructor rather than arguments, so a fragment
 * recreated by the system after process death or a configuration change does not have them and
 * closes itself.
 */
class UniversalRichDialogFragment(
    private val title: String?,
    private val message: String?,
    private val actions: Array<Action>
) : DialogFragment() {

    /**
     * The one the system uses when it recreates the dialog.
     */
    constructor() : this(null, null, emptyArray())

    /**
     * One button. If isEnable is false the button is shown but can't be pressed, and if handler is
     * null the button only closes the dialog.
     */
    class Action(
        val title: String,
        val isEnable: Boolean = true,
        val handler: (() -> Unit)? = null
    )

    /**
     * Set in onCreateView and read in onViewCreated to inflate the buttons, so it must not be used
     * before onCreateView has run.
     */
    private lateinit var inflater: LayoutInflater
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var actionPanel: ViewGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The actions' handlers can't be saved, so a recreated dialog has nothing to offer.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        this.inflater = inflater

        val root: View = inflater.inflate(R.layout.universal_rich_dialog_fragment, container, false)

        titleView = root.findViewById(R.id.title)
        messageView = root.findViewById(R.id.message)
        actionPanel = root.findViewById(R.id.actionPanel)

        return root
    }

    override fun onResume() {
        super.onResume()

        // The !! calls throw if the fragment has no dialog or window at this point. Assigning the
        // attributes back applies the full width and the height that wraps the content.
        val params: WindowManager.LayoutParams = dialog!!.window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = params

        view?.invalidate()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleView?.text = title ?: ""

        // Newlines become <br> because HTML treats a plain line break as a space, so "a\nb" would
        // show as "a b". A null message leaves the view's text untouched.
        message?.replace("\n", "<br>")?.also { html ->
            messageView?.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        // Lets the links inside the spanned message text respond to taps.
        messageView?.movementMethod = BetterLinkMovementMethod.getInstance()

        actions.forEach { action ->
            val button: Button = inflater.inflate(R.layout.universal_dialog_action_button, actionPanel, false) as Button
            button.text = action.title
            button.isEnabled = action.isEnable
            button.setOnClickListener { onActionClicked(this, action, it) }
            actionPanel?.addView(button)
        }
    }

    companion object {
        @JvmStatic
        fun onActionClicked(dialog: UniversalRichDialogFragment, action: Action, @Suppress("UNUSED_PARAMETER") view: View) {
            // The dialog is dismissed first, so the handler runs after the dialog has been asked
            // to close.
            dialog.dismiss()
            action.handler?.invoke()
        }
    }
}
