#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the support library AARs that
# maven-dependency-plugin copied into target/aars, puts their classes into target/classes
# (androidx test AARs into target/test-libs), and runs aapt once to make R.java for the app and
# every library package plus the resource package Robolectric reads (target/resources.ap_).
set -eu
cd "$(dirname "$0")"
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/test-libs" "$out/generated-sources/r"
res_args=()
packages=()
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    case "$name" in
        androidx.*) cp "$dir/classes.jar" "$out/test-libs/${name%-*}.jar"; continue ;;
    esac
    # support-v4's classes.jar is empty, for which unzip exits 11
    unzip -q -o "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' || [ $? -eq 11 ]
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" \
    --custom-package com.rj.downloader \
    --extra-packages "$extra" \
    -F "$out/resources.ap_"
