package com.mivorio.dev128364.app320606;

// Stand-in for the LeadBolt ad network, which is not rebuilt: inactive, see FallbackNetwork.
final class LeadBoltNetwork extends FallbackNetwork {
}
