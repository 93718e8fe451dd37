#!/bin/bash
# Run by Maven in generate-sources (see pom.xml): puts the classes of the AARs that
# maven-dependency-plugin copied into target/aar-files (target/test-aar-files for the tests) on
# the class path, then links the app's resources with theirs through Debian's aapt, which writes R
# for the app and each library and the resource apk that Robolectric loads.
set -euo pipefail

target="$1"
base="$(cd "$(dirname "$0")" && pwd)"
work="$target/aar"
rm -rf "$work"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res=()
packages=()

unpack() {
    local from="$1" classes="$2" kind="$3" aar name dir jar pkg
    for aar in "$from"/*.aar; do
        [ -e "$aar" ] || continue
        name="$(basename "$aar" .aar)"
        dir="$work/$name"
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -q -o "$dir/classes.jar" -d "$classes"
        fi
        for jar in "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
        [ "$kind" = main ] || continue
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            pkg="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
            if [[ ! " ${packages[*]-} " == *" $pkg "* ]]; then
                packages+=("$pkg")
            fi
        fi
    done
}

unpack "$target/aar-files" "$target/classes" main
unpack "$target/test-aar-files" "$target/test-classes" test

extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res[@]}" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
EOF
