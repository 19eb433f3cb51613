#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (their classes into target/classes,
# androidx.test's aside for surefire), then lets aapt make R and the compiled resources,
# and writes the file through which Robolectric finds them.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/aar" "$target/test-config/com/android/tools"
res_args=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ] && [[ $name != androidx.test.* ]]; then
      (cd "$target/classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
    fi
  fi
  case $name in com.makeramen.*) res_args+=(-S "$dir/res");; esac
done
rm -rf "$target/r-new"; mkdir -p "$target/r-new"
aapt package -f -m --auto-add-overlay --extra-packages com.makeramen \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/r-new" -F "$target/resources.ap_"
# R's ids are compiled into every class that uses them: when they change, rebuild those classes.
if ! diff -rq "$target/r-new" "$target/generated-sources/r" >/dev/null 2>&1; then
  rm -rf "$target/generated-sources/r" "$target/classes/com/dorlarex" "$target/test-classes"
  mkdir -p "$target/generated-sources"
  mv "$target/r-new" "$target/generated-sources/r"
fi
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.dorlarex.muyin
PROPS
