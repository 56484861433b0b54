package com.mivorio.dev128364.app320606;

// Stand-in for an ad network that is not rebuilt: inactive, see FallbackNetwork.
final class EighthFallbackNetwork extends FallbackNetwork {
}
