#!/usr/bin/env bash
# Unpacks the AARs that target/aars holds (maven-dependency-plugin copies them there), puts their classes into
# target/classes, and runs aapt over src/main/res and every AAR's res: R for the app and each library, and the
# resource package plus manifest that Robolectric reads (target/robolectric/com/android/tools/test_config.properties).
# Usage: build/aapt.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/robolectric/com/android/tools"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        # some jars hold only META-INF: unzip exits 11 when nothing is left to extract
        unzip -qq -o "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes" 2> >(grep -v 'excluded filename not matched' >&2) || [ $? -eq 11 ]
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -I "$framework" \
    ${extra:+--extra-packages "$extra"} \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

cat > "$target/robolectric/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(pwd)/$target/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
EOF
