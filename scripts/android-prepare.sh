#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and makes the R classes and the resources package with Debian's aapt.
# Called by Maven in generate-sources: android-prepare.sh <basedir> <target>
set -euo pipefail
base="$1"; target="$2"
framework=/usr/share/android-framework-res/framework-res.apk
work="$target/aar-unpacked"
rm -rf "$work" "$target/generated-sources/aapt"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/aapt" "$target/aapt" \
  "$target/generated-test-resources/com/android/tools"

res_args=()
packages=()
unpack() { # aar file, classes destination
  local aar="$1" dest="$2" name dir
  name="$(basename "$aar" .aar)"
  dir="$work/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$dest"; fi
  if [ -d "$dir/libs" ]; then
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"; done
  fi
  if [ "$dest" = "$target/classes" ] && { [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; }; then
    if [ -d "$dir/res" ]; then
      # aapt 1 rejects <id name="x"/>: write it the older way.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}

for aar in "$target"/aars/main/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/classes"; done
for aar in "$target"/aars/test/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$target/aars/main/$(basename "$aar")" ] && continue
  unpack "$aar" "$target/test-classes"
done

extra="$(printf '%s\n' "${packages[@]}" | grep -v '^com\.braviria$' | sort -u | paste -sd: -)"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$target/generated-sources/aapt" -F "$target/aapt/resources.ap_"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/aapt/resources.ap_
android_custom_package=com.braviria
PROPS
