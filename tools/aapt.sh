#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that maven-dependency-plugin copied into
# target/aars, puts their classes into "$T/classes", and has Debian's aapt make R for the app
# and for every library package, plus target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T="${1:-target}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
fi
AARS="$T/aars"
mkdir -p "$T/classes" "$T/generated-sources/aapt"
res_args=()
packages=()
for aar in "$AARS"/*.aar; do
    dir="${aar%.aar}"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages+=("$pkg")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
done
rm -rf "$T/classes"/META-INF
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I "$FRAMEWORK" \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    --extra-packages "$extra" \
    -J "$T/generated-sources/aapt" \
    -F "$T/resources.ap_"
# The app keeps its own Manifest class (src/main/java/.../Manifest.java); aapt's copy would clash with it.
rm -f "$T/generated-sources/aapt/br/com/gartetor/eventapp/Manifest.java"
