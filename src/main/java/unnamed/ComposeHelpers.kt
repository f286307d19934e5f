/*
 * Small helpers that drive a Compose Composer through fixed group and node steps, plus string and
 * logging helpers. The Suppress list lets the file reach Compose members that are internal to its
 * libraries, such as the scope canceller and Updater. Most composer helpers open replaceable
 * groups and leave them open, so the caller must close each one in reverse order. Several helpers
 * return isTraceInProgress() to say whether composition tracing is active. The ComposeHelpers
 * object re-exposes some of the string helpers and the log calls as static methods.
 */
@file:Suppress(
    "INVISIBLE_MEMBER",
    "INVISIBLE_REFERENCE",
    "EXPOSED_PARAMETER_TYPE",
    "EXPOSED_FUNCTION_RETURN_TYPE",
)

package unnamed

import android.net.Uri
import android.util.Log
import androidx.compose.animation.core.Transition
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.ValueElementSequence
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import kotlin.jvm.internal.Intrinsics
import kotlinx.coroutines.CoroutineScope

/**
 * The null check runs before the group is opened, so a null segment throws with paramName in the
 * message and leaves the composer's group stack unchanged.
 */
internal fun startSegmentGroup(
    segment: Transition.Segment<*>?,
    paramName: String,
    composer: Composer,
    groupKey: Int,
): Boolean {
    Intrinsics.checkNotNullParameter(segment, paramName)
    composer.startReplaceableGroup(groupKey)
    return isTraceInProgress()
}

/**
 * Closes two replaceable groups, then the current node, then two more groups; this must mirror the
 * order in which the caller opened them, or the composer's group stack falls out of step.
 */
internal fun endNodeGroups(composer: Composer): Boolean {
    composer.endReplaceableGroup()
    composer.endReplaceableGroup()
    composer.endNode()
    composer.endReplaceableGroup()
    composer.endReplaceableGroup()
    return isTraceInProgress()
}

/**
 * Same check-then-open step as startSegmentGroup, applied to a Modifier argument.
 */
internal fun startModifierGroup(
    modifier: Modifier?,
    paramName: String,
    composer: Composer,
    groupKey: Int,
): Boolean {
    Intrinsics.checkNotNullParameter(modifier, paramName)
    composer.startReplaceableGroup(groupKey)
    return isTraceInProgress()
}

internal fun joinThree(a: String, b: String, c: String): String {
    return a + b + c
}

/**
 * Stores the wrapper in the slot the composer is positioned at, the one read by
 * startGroupsAndGetRemembered, so the composer can cancel scope when that slot is forgotten.
 */
internal fun rememberScopeCanceller(scope: CoroutineScope, composer: Composer): CompositionScopedCoroutineScopeCanceller {
    val canceller = CompositionScopedCoroutineScopeCanceller(scope)
    composer.updateRememberedValue(canceller)
    return canceller
}

/**
 * Updater.set writes each value to the node only when the node is new or the value differs from
 * the remembered one. Each of the four values goes through its own composer argument.
 * enableReusing is then called before a SkippableUpdater over updaterComposer is returned.
 */
internal fun updateLayoutNode(
    companion: ComposeUiNode.Companion,
    composer: Composer,
    policy: MeasurePolicy,
    densityComposer: Composer,
    density: Density,
    directionComposer: Composer,
    direction: LayoutDirection,
    configurationComposer: Composer,
    configuration: ViewConfiguration,
    reusingComposer: Composer,
    updaterComposer: Composer,
): SkippableUpdater<ComposeUiNode> {
    Updater<ComposeUiNode>(composer).set(policy, companion.SetMeasurePolicy)
    Updater<ComposeUiNode>(densityComposer).set(density, companion.SetDensity)
    Updater<ComposeUiNode>(directionComposer).set(direction, companion.SetLayoutDirection)
    Updater<ComposeUiNode>(configurationComposer).set(configuration, companion.SetViewConfiguration)
    reusingComposer.enableReusing()
    return SkippableUpdater(updaterComposer)
}

// Opens a replaceable group after remembering the box policy; the caller closes it.
@Composable
internal fun rememberBoxPolicy(
    companion: Alignment.Companion,
    propagateMinConstraints: Boolean,
    groupKey: Int,
): MeasurePolicy {
    // TopStart is used whatever the Alignment argument; only propagateMinConstraints changes the
    // policy.
    val policy = rememberBoxMeasurePolicy(companion.TopStart, propagateMinConstraints)
    currentComposer.startReplaceableGroup(groupKey)
    return policy
}

/**
 * The check already throws on null, so the !! never fires; the returned sequence is where the
 * caller adds inspector values.
 */
internal fun setInspectorName(info: InspectorInfo?, paramName: String, name: String): ValueElementSequence {
    Intrinsics.checkNotNullParameter(info, paramName)
    info!!.name = name
    return info.properties
}

/**
 * The group is opened before LocalDensity is read, so the read is recorded inside it; the group
 * stays open for the caller.
 */
@OptIn(InternalComposeApi::class)
internal fun consumeDensity(composer: Composer, groupKey: Int): Density {
    composer.startReplaceableGroup(groupKey)
    return composer.consume(LocalDensity)
}

/**
 * On first composition this returns Composer.Empty, and the caller is expected to store a new
 * value before closing both groups.
 */
internal fun startGroupsAndGetRemembered(composer: Composer, outerKey: Int, innerKey: Int): Any? {
    composer.startReplaceableGroup(outerKey)
    composer.startReplaceableGroup(innerKey)
    return composer.rememberedValue()
}

/**
 * StringBuilder.append writes the decimal text, so concatInt("id=", 7) gives "id=7".
 */
internal fun concatInt(prefix: String, value: Int): String {
    return StringBuilder(prefix).append(value).toString()
}

internal fun concatIntsAndStrings(a: String, b: Int, c: String, d: Int, e: String): String {
    return StringBuilder(a).append(b).append(c).append(d).append(e).toString()
}

internal fun concatLong(prefix: String, value: Long): String {
    return StringBuilder(prefix).append(value).toString()
}

internal fun concatUri(prefix: String, value: Uri): String {
    return StringBuilder(prefix).append(value).toString()
}

internal fun concatStrings(a: String, b: String): String {
    return a + b
}

internal fun buildThree(a: String, b: String, c: String): String {
    return StringBuilder(a).append(b).append(c).toString()
}

internal fun concatFive(a: String, b: String, c: String, d: String, e: String): String {
    return StringBuilder(a).append(b).append(c).append(d).append(e).toString()
}

/**
 * This appends to the caller's builder and changes it. A builder holding "w=" with 1.5f and ')'
 * yields "w=1.5)", and the builder keeps that text.
 */
internal fun appendFloatChar(builder: StringBuilder, floatValue: Float, char: Char): String {
    builder.append(floatValue)
    builder.append(char)
    return builder.toString()
}

internal fun appendLongChar(builder: StringBuilder, longValue: Long, char: Char): String {
    builder.append(longValue)
    builder.append(char)
    return builder.toString()
}

internal fun appendObjectString(builder: StringBuilder, obj: Any?, str: String): String {
    builder.append(obj)
    builder.append(str)
    return builder.toString()
}

internal fun appendBooleanChar(builder: StringBuilder, boolValue: Boolean, char: Char): String {
    builder.append(boolValue)
    builder.append(char)
    return builder.toString()
}

/**
 * Returns the builder rather than a string, so the caller can keep appending.
 */
internal fun newBuilderWithInt(prefix: String, value: Int, suffix: String): StringBuilder {
    return StringBuilder(prefix).append(value).append(suffix)
}

internal fun newBuilderWithInts(a: String, b: Int, c: String, d: Int, e: String): StringBuilder {
    return StringBuilder(a).append(b).append(c).append(d).append(e)
}

internal fun newBuilderAppend(a: String, b: String): StringBuilder {
    return StringBuilder().append(a).append(b)
}

internal fun newBuilderAppendTwo(a: String, b: String, c: String): StringBuilder {
    return StringBuilder(a).append(b).append(c)
}

/**
 * Both ends are inclusive; when start exceeds endInclusive, as with (3, 2), the iterator yields
 * nothing.
 */
internal fun intRangeIterator(start: Int, endInclusive: Int): IntIterator {
    return IntRange(start, endInclusive).iterator()
}

/**
 * content runs with the changed flags before the new group opens, so anything it emits sits
 * outside that group.
 */
internal fun invokeContentAndStartGroup(
    changed: Int,
    content: (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit,
    updater: SkippableUpdater<ComposeUiNode>,
    composer: Composer,
    groupKey: Int,
) {
    content(updater, composer, changed)
    composer.startReplaceableGroup(groupKey)
}

/**
 * Logs at warning level under tag and attaches the throwable's stack trace.
 */
internal fun logWarning(prefix: String, message: String, tag: String, throwable: Exception) {
    Log.w(tag, StringBuilder(prefix).append(message).toString(), throwable)
}

internal fun invokeContentAndCheckTrace(changed: Int, content: (Composer, Int) -> Unit, composer: Composer): Boolean {
    content(composer, changed)
    return isTraceInProgress()
}

/**
 * A linear map with no clamping: value 5, min 2, scale 10 and offset 1 give (5-2)*10+1 = 31. With
 * a positive scale, a value below min lands below offset.
 */
internal fun scaleAndOffset(value: Float, min: Float, scale: Float, offset: Float): Float {
    return (value - min) * scale + offset
}

/**
 * The helpers that code outside this package calls, as ComposeHelpers.x from Java and Kotlin alike.
 */
object ComposeHelpers {

    @JvmStatic
    fun joinThree(a: String, b: String, c: String): String = unnamed.joinThree(a, b, c)

    @JvmStatic
    fun concatUri(prefix: String, value: Uri): String = unnamed.concatUri(prefix, value)

    @JvmStatic
    fun concatStrings(a: String, b: String): String = unnamed.concatStrings(a, b)

    @JvmStatic
    fun buildThree(a: String, b: String, c: String): String = unnamed.buildThree(a, b, c)

    @JvmStatic
    fun newBuilderAppend(a: String, b: String): StringBuilder = unnamed.newBuilderAppend(a, b)

    // The log fallbacks for when Timber itself failed: prefix followed directly by message.
    @JvmStatic
    fun logWithPrefix(prefix: String, message: String, tag: String, throwable: Exception) =
        logWarning(prefix, message, tag, throwable)

    /**
     * Unlike its neighbours, this builds the text itself; logErrorWithPrefix delegates here, so
     * both log the same text at error level.
     */
    @JvmStatic
    fun logError(prefix: String, message: String, tag: String, throwable: Exception) {
        Log.e(tag, StringBuilder(prefix).append(message).toString(), throwable)
    }

    @JvmStatic
    fun logErrorWithPrefix(prefix: String, message: String, tag: String, throwable: Exception) =
        logError(prefix, message, tag, throwable)
}
