#!/usr/bin/env bash
# Generates R.java (the app's package and every AAR's package) and the resource apk for Robolectric.
# Usage: aapt-generate.sh <project basedir> <project build directory>
set -euo pipefail
BASEDIR=$1
TARGET=$2
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
GEN=$TARGET/generated-sources/r
APK=$TARGET/resources.ap_

command -v "$AAPT" >/dev/null || { echo "aapt not found: run scripts/install-build-deps.sh" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: run scripts/install-build-deps.sh" >&2; exit 1; }

rm -rf "$GEN"; mkdir -p "$GEN"
# The app's res comes first: with several -S, the first (leftmost) wins.
res_args=()
[ -d "$BASEDIR/src/main/res" ] && res_args+=(-S "$BASEDIR/src/main/res")
# android.support.v4: the code imports its R, and no 28.0.0 AAR has that package
pkgs=(android.support.v4)
for aar in "$TARGET"/aars/*/; do
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

"$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" -I "$FRAMEWORK" "${res_args[@]}" \
  -J "$GEN" --extra-packages "$extra" -F "$APK"
echo "aapt: $(find "$GEN" -name R.java | wc -l) R.java files, resource apk $APK"
