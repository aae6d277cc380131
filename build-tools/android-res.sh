#!/usr/bin/env bash
# Android resources for a plain Maven build (no Gradle, no SDK): aapt (v1) from Debian, run by exec-maven-plugin
# at generate-sources in the app module.
#   in : <app>/target/aar/list.txt   ':'-separated .aar paths in Maven's resolution order (dependency:build-classpath)
#        <app>/src/main/AndroidManifest.xml, <app>/src/main/res, optional <app>/src/main/assets
#   out: <app>/target/aar-exploded/<name>/   unpacked AARs, res/ sanitized for aapt v1 (tools/sanitize_res.py)
#        <app>/target/generated-sources/r/   R.java of the app package (aapt) and of every library package (gen_r.py)
#        <app>/target/R.txt                  the app's full symbol table
#        <app>/target/resources.ap_          binary resources (resources.arsc + compiled XML) for Robolectric
#        <app>/target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
B=$(cd "${1:?usage: android-res.sh <app basedir> [android-all.jar]}" && pwd)
ANDROID_ALL=${2:-}
TOOLS=$(cd "$(dirname "$0")" && pwd)
T="$B/target"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$B/src/main/AndroidManifest.xml"
X="$T/aar-exploded"; GEN="$T/generated-sources/r"; AP="$T/resources.ap_"; ASSETS="$T/merged-assets"
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }
rm -rf "$X" "$GEN" "$ASSETS" "$T/src-main" "$T/src-kapt"; mkdir -p "$X" "$GEN" "$ASSETS" "$T/test-classes/com/android/tools"

S_ARGS=(); LIB_R=(); n=0
while IFS= read -r aar || [ -n "$aar" ]; do
  [ -n "$aar" ] || continue
  d="$X/$(basename "$aar" .aar)"; mkdir -p "$d"
  unzip -qq -o "$aar" -d "$d" 'AndroidManifest.xml' 'R.txt' 'res/*' 'assets/*' 2>/dev/null || [ $? -eq 11 ]
  n=$((n+1))
  # Places' res (aapt2-only <font> items) is left out: its widget classes are stood in for (stubs/android)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [[ "$(basename "$d")" != places-* ]]; then
    python3 "$TOOLS/sanitize_res.py" "$d/res" >/dev/null
    S_ARGS+=(-S "$d/res")
  fi
  # a library whose R.txt lists symbols refers to <its package>.R in its code: generate that class too
  if [ -s "$d/R.txt" ]; then
    LIB_R+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)=$d/R.txt")
  fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$ASSETS/"; fi
done < <(tr ':' '\n' < "$T/aar/list.txt")
if [ -d "$B/src/main/assets" ]; then cp -r "$B/src/main/assets/." "$ASSETS/"; fi

# framework attributes newer than Debian's framework-res (API 29), e.g. android:lStar of androidx.core >= 1.7
EXT_I=()
if [ -f "$ANDROID_ALL" ]; then
  RES_DIRS=("$B/src/main/res"); for ((i = 1; i < ${#S_ARGS[@]}; i += 2)); do RES_DIRS+=("${S_ARGS[$i]}"); done
  EXT=$(python3 "$TOOLS/framework_ext.py" "$FRAMEWORK_RES" "$ANDROID_ALL" "$T/framework-ext" "${RES_DIRS[@]}")
  if [ -n "$EXT" ]; then EXT_I=(-I "$EXT"); fi
fi

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${EXT_I[@]}" \
  -S "$B/src/main/res" "${S_ARGS[@]}" \
  -A "$ASSETS" \
  -J "$GEN" --output-text-symbols "$T" \
  -F "$AP"
{ set +x; } 2>/dev/null
python3 "$TOOLS/gen_r.py" "$T/R.txt" "$GEN" "${LIB_R[@]}"

PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$ASSETS
android_resource_apk=$AP
android_custom_package=$PKG
PROPS
echo "android-res: $n AARs, $(( ${#S_ARGS[@]} / 2 )) with res/, R classes for $PKG + ${#LIB_R[@]} library packages -> $AP"
