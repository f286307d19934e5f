package com.lanmezo.livetranslation

import android.view.ViewGroup
import com.lanmezo.libraries.archi.coordinator.Coordinator
import com.lanmezo.livetranslation.domain.Language
import com.lanmezo.livetranslation.domain.LiveTranslationSettings
import io.reactivex.rxjava3.core.Observable

/**
 * # LiveTranslation API
 *
 * This class provides means of retrieving services to be used in the LiveTranslation feature, this feature deals exclusively with displaying all the translations
 * and other user options related to it.
 *
 * ## Methods:
 *
 * [enableLiveTranslation] - Method that updates liveTranslation visibility own it's own state
 * [createLiveSentencesCoordinator] - Coordinator that draws the Live translation Overlay
 * [createSettingsPanelCoordinator] - Coordinator that draws the Settings modal where the user can interact with the LiveTranslation feature.
 */
interface LiveTranslationAPI {

	/**
	 * # Languages
	 *
	 * This parameter returns the available languages.
	 */
	val languages: List<Language>?

	/**
	 * # SelectedLanguage
	 *
	 * This parameter returns the language that was selected by the user.
	 */
	val selectedLanguage: com.lanmezo.livetranslation.domain.Language?

	/**
	 * # SelectLanguage
	 *
	 * Exposed method to set the selected language by the user
	 */
	fun selectLanguage(language: com.lanmezo.livetranslation.domain.Language)

	/**
	 * # DefaultLanguage
	 *
	 * This parameter returns the default language code.
	 */
	val defaultLanguage: String

	/**
	 * # AutoTranslate
	 *
	 * This parameter returns available values for the logic of automtically starting translation
	 */
	val autoTranslate: LiveTranslationSettings.Enabled.TranslationAutoStartValue

	/**
	 * # ShouldConfirmLanguage
	 *
	 * This parameter holds state information to determine the flow of the Translation modal.
	 */
	val shouldConfirmLanguage: Boolean

	/**
	 * # Visible
	 *
	 * This parameter dictates if the component should be visible or not.
	 */
	val visible: Observable<Boolean>

	/**
	 * # enabled
	 *
	 * This parameter is used to define if the LiveTranslation feature is in use or not
	 */
	val enabled: Boolean

	/**
	 * Emits readiness changes over time instead of a single snapshot value.
	 */
	fun isReady(): Observable<Boolean>
	fun enableLiveTranslation(isEnabled: Boolean)
	fun clear()

	/*
	 * # createSettingsPanelCoordinator
	 * This method returns a coordinator that draws the Settings modal where the user can interact with the LiveTranslation feature.
	 */
	fun createSettingsPanelCoordinator(
		rootView: ViewGroup,
		closeFeature: CloseSettings,
		openHistory: OpenHistory
	): Coordinator<*>

	/*
	* # createLiveSentencesCoordinator
	* This method returns a coordinator that draws the Live translation Overlay
	*/
	fun createLiveSentencesCoordinator(rootView: ViewGroup): Coordinator<*>?

	/*
  * # createHistoryCoordinator
  * This method returns a coordinator that draws the history.
  */
	fun createHistoryCoordinator(
		rootView: ViewGroup,
		closeFeature: CloseHistory
	): Coordinator<*>

	/**
	 * Delivers one incoming message together with the Pid it is tied to.
	 */
	fun onNewMessage(message: Message, pid: Pid)

	/**
	 * Nullable, so callers must handle the case where no initial language is set.
	 */
	val initialSelectedLanguage: com.lanmezo.livetranslation.domain.LiveTranslationSettings.Enabled.LanguageISO6391?




	enum class Role {
		Host, Guest,
		Attendee
	}

	/**
	 * Wrappers around single values, so that a pid, a message, a URL and a locale cannot be
	 * swapped for one another at a call site.
	 */
	data class Pid(val value: Int)


	data class Message(val value: String)


	data class LiveTranslationLanguagesUrl(val url: String)


	data class LocaleLanguage(val value: String)

	/**
	 * The invoke operator lets a holder be called like a function, as openHistory(). Since it is a
	 * data class, equality compares the lambda by reference.
	 */
	data class OpenHistory(val lambda: () -> Unit)
	{
		operator fun invoke() = lambda.invoke()
	}


	data class CloseHistory(val lambda: () -> Unit)
	   {
		   operator fun invoke() = lambda.invoke()
	}

	data class CloseSettings(val lambda: () -> Unit){
		operator fun invoke() = lambda.invoke()
	}

}
