/*
 * Marker type for every input the reducer receives, from views or commands.
 */
package com.lanmezo.libraries.archi.nucleus

interface Action
