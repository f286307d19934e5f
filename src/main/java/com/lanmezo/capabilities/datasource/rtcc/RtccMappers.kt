/*
 * Converts capability objects into the string codes held by the outgoing entities. The input order
 * and any duplicates are kept.
 */
package com.lanmezo.capabilities.datasource.rtcc

import com.lanmezo.capabilities.datasource.rtcc.entities.CapabilitiesResponseEntity
import com.lanmezo.capabilities.datasource.rtcc.entities.CapabilitiesUpdateEntity

/**
 * For example, [Note, Zoom] with id "a" gives caps ["ns", "zo"].
 */
fun toCapabilitiesResponseEntity(id: String, caps: List<RtccCapability>): CapabilitiesResponseEntity = CapabilitiesResponseEntity(
    id = id,
    caps = caps.map { it.code }
)

/**
 * The add and remove lists are mapped independently, so a capability given in both appears in
 * both.
 */
fun toCapabilitiesUpdateEntity(
    id: String,
    add: List<RtccCapability>,
    remove: List<RtccCapability>
): CapabilitiesUpdateEntity = CapabilitiesUpdateEntity(
    id = id,
    addCapabilities = add.map { it.code },
    removeCapabilities = remove.map { it.code }
)
