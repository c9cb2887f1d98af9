#!/usr/bin/env bash
# Maven puts no AAR on a class path. Called by the build (pom.xml, maven-antrun-plugin) with
# "main" or "test" and the AAR files of that scope: unpacks each AAR's classes into the class
# output; for "main" it also runs aapt over src/main/res and every AAR's res, writing R sources,
# the resources .ap_ and the config Robolectric reads to find the app.
set -euo pipefail
scope=$1; shift
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
if [ "$scope" = main ]; then classes=$target/classes; else classes=$target/test-aar-classes; fi
mkdir -p "$classes"
res_args=() packages=()
for aar in "$@"; do
    dir=$target/aars/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 does not take <id name="x"/> in values
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"[^/]*/>#<item name="\1" type="id"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
[ "$scope" = main ] || exit 0
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/app.ap_"
mkdir -p "$classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$base/src/main/AndroidManifest.xml" "$target/app.ap_" > "$classes/com/android/tools/test_config.properties"
