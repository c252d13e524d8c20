#!/usr/bin/env bash
# Compiles the app's res/ and assets/ with Debian's aapt (v1) over the resources of every AAR:
# R.java for the app, for each library package with resources and for com.module, and the
# resources APK that Robolectric loads.
#   aapt.sh <manifest> <app res> <assets> <aar dir> <R out dir> <apk out>
set -euo pipefail
manifest=$1 res=$2 assets=$3 aars=$4 rout=$5 apk=$6
mkdir -p "$rout" "$(dirname "$apk")"
args=() pkgs=(com.module)
for d in "$aars"/*/; do
  d=${d%/}
  if [ -d "$d/res" ]; then
    # aapt v1 does not know aapt2's forms: <id name=.../> in values, and redefined android: attrs in styleables.
    find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]+)"[^>]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"[^>]*/>#<attr name="\1"/>#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"[^>]*/>#<attr name="\1"/>#g'
    args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
asset_args=()
[ -d "$assets" ] && asset_args=(-A "$assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -S "$res" "${args[@]}" \
  "${asset_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$rout" --extra-packages "$extra" -F "$apk"
