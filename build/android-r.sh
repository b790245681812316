#!/usr/bin/env bash
# Makes the Android parts that plain Maven lacks: unpacks each AAR's classes (main ones into
# target/classes, androidx.test ones into target/test-classes), links the app's and the AARs' res/
# with Debian's aapt into R classes and a resource APK, and tells Robolectric where they are.
# Usage: build/android-r.sh MIN_SDK TARGET_SDK (run from the project root by Maven).
set -euo pipefail
min_sdk=$1; target_sdk=$2
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res_args=(); packages=()
for scope in main test; do
  out=$t/classes; [ "$scope" = test ] && out=$t/test-classes
  for aar in $(find "$t/aar/$scope" -name '*.aar' 2>/dev/null | sort); do
    x=$t/aar-x/$(basename "$aar" .aar)
    mkdir -p "$x"; unzip -qo "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$out" -x 'META-INF/*'
    for lib in "$x"/libs/*.jar; do [ -f "$lib" ] && unzip -qo "$lib" -d "$out" -x 'META-INF/*'; done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      # aapt 1 knows neither <id name=".."/> shorthand nor android:lStar (API 31)
      find "$x/res" -name '*.xml' -path '*values*' -exec sed -i \
        -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
        -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' \
        -e 's/android:lStar/android_lStar/g' {} +
      res_args+=(-S "$x/res")
    fi
    [ -n "$pkg" ] && packages+=("$pkg")
  done
done
extra=$(IFS=:; echo "${packages[*]:-}")
aapt package -f -m --auto-add-overlay --min-sdk-version "$min_sdk" --target-sdk-version "$target_sdk" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$t/resources.ap_
android_custom_package=com.Float_ECU2
PROPS
