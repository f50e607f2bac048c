package com.braneno.bus.telolet.terlengkap;

final class EnumSwitchMaps7 {
    // intentionally empty
}
