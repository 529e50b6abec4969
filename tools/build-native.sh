#!/usr/bin/env bash
# Builds the JNI libraries of src/main/c into <build dir>/native: libencoder.so (X264Encoder; libx264, libyuv)
# and libdecoder.so (FrameReader; libavcodec). Needs gcc, libx264-dev, libyuv-dev, libavcodec-dev.
set -euo pipefail
SRC=$1/src/main/c
OUT=$2/native
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$OUT"
flags=(-shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux")
gcc "${flags[@]}" -o "$OUT/libencoder.so" "$SRC/encoder.c" -lx264 -lyuv
gcc "${flags[@]}" -o "$OUT/libdecoder.so" "$SRC/decoder.c" -lavcodec -lavutil
