#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs that Maven copied to target/aar-files,
# puts their classes on the class path (target/classes), and runs Debian's aapt over src/main/res and the
# AARs' res/ to write R.java for the app and each library package, and the resource apk Robolectric reads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

res_args=()
[ -d "$base/src/main/res" ] && res_args+=(-S "$base/src/main/res")
packages=()
for f in "$t"/aar-files/*.aar; do
	name=$(basename "$f" .aar)
	d=$t/aar/$name
	if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
		rm -rf "$d"; mkdir -p "$d"
		(cd "$d" && jar xf "$f")
		[ -f "$d/classes.jar" ] && (cd "$t/classes" && jar xf "$d/classes.jar" && rm -rf META-INF)
		# This aapt rejects <id name="x"/> in values files; it takes the older form.
		if [ -d "$d/res" ]; then
			find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
		fi
		touch "$d/.done"
	fi
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
		res_args+=(-S "$d/res")
		packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
	fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
	-M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
	-I "$framework" -J "$t/generated-sources/r" --extra-packages "$extra" \
	-F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=cn.torvorio.btprinter
PROPS
