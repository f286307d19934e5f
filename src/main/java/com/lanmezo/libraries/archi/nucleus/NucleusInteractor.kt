/*
 * Joins NucleusActions with NucleusState under one state type S.
 */
package com.lanmezo.libraries.archi.nucleus

interface NucleusInteractor<S : Any> : NucleusActions, NucleusState<S>
