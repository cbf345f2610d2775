#!/usr/bin/env bash
# Compiles Android resources with Debian's aapt (v1):
#   R.java for the app package and for every AAR's package, and a resources APK for Robolectric.
# Usage: aapt-package.sh MANIFEST APP_RES_DIR AAR_DIR R_JAVA_OUT_DIR RES_APK_OUT FRAMEWORK_RES_APK
set -euo pipefail
manifest=$1 app_res=$2 aar_dir=$3 gen_dir=$4 res_apk=$5 framework=$6

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

res_args=(-S "$app_res")   # the app's own res first: the first -S wins on a clash
packages=()
while IFS= read -r aar; do
  d=${aar%.aar}            # extracted by unpack-aars.sh
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    if [ -n "$p" ]; then packages+=("$p"); fi
  fi
done < <(find "$aar_dir" -name '*.aar' | LC_ALL=C sort)

extra=$(printf '%s\n' "${packages[@]}" | LC_ALL=C sort -u | paste -sd: -)

rm -rf "$gen_dir"; mkdir -p "$gen_dir" "$(dirname "$res_apk")"
cmd=(aapt package -f -m --auto-add-overlay --no-version-vectors
     -M "$manifest" -I "$framework" "${res_args[@]}"
     -J "$gen_dir" --extra-packages "$extra" -F "$res_apk")
printf '%q ' "${cmd[@]}"; echo
"${cmd[@]}"
