/*
 * Final class with no fields, constructors or methods of its own.
 */
package com.braneno.bus.telolet.terlengkap;

final class EnumSwitchMaps10
{
}
