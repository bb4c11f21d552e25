#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml): unpacks the Android libraries (AARs) that
# Maven resolved, puts their classes on the class paths, and has Debian's aapt build the R
# classes and the resource package (target/resources.ap_) that Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aars/unpacked
rm -rf "$unpacked" "$target/merged-assets" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/merged-assets" "$target/generated-sources/r"

res_args=()
packages=()
unpack() { # $1 = aar, $2 = folder its classes go to
    local dir=$unpacked/$(basename "$1" .aar)
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 takes <item type="id"/> only, not <id/>.
        { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
        res_args+=(-S "$dir/res")
    fi
    if [ -d "$dir/assets" ]; then
        cp -r "$dir/assets/." "$target/merged-assets/"
    fi
    if [ -s "$dir/R.txt" ]; then
        local package
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        # The first commit holds com.google.firebase.R itself.
        [ "$package" != com.google.firebase ] && packages+=("$package")
    fi
    return 0
}
for aar in "$target"/aars/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aars/test/*.aar; do
    [ -f "$aar" ] && unzip -q -o "$aar" classes.jar -d "$unpacked/test" && unzip -q -o "$unpacked/test/classes.jar" -d "$target/test-classes"
done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/merged-assets/"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$target/merged-assets" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --custom-package com.evvelio.android.patientportaldev \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"
